package com.db4o.query;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for db4o's query: a class constraint and, on fields reached with descend, value
 * constraints that must all hold.
 */
public class Query {

	private final ObjectContainer container;
	private final Query root;
	private final String fieldName;
	private Class<?> type = Object.class;
	private final List<Query> fields = new ArrayList<Query>();
	private Object value;

	public Query(ObjectContainer container) {
		this(container, null, null);
	}

	private Query(ObjectContainer container, Query root, String fieldName) {
		this.container = container;
		this.root = root;
		this.fieldName = fieldName;
	}

	/**
	 * On the query itself: a class its objects must be of. On a field: the value it must hold.
	 */
	public void constrain(Object constraint) {
		if (root == null) {
			// Here a constraint that is not a Class throws, while db4o takes it as an example
			// object.
			type = (Class<?>) constraint;
		} else {
			value = constraint;
		}
	}

	public Query descend(String name) {
		Query field = new Query(container, this, name);
		fields.add(field);
		return field;
	}

	@SuppressWarnings("unchecked")
	public <T> ObjectSet<T> execute() {
		List<T> result = new ArrayList<T>();
		for (Object object : container.objects()) {
			if (type.isInstance(object) && matches(object)) {
				result.add((T) object);
			}
		}
		return new ObjectSet<T>(result);
	}

	private boolean matches(Object object) {
		for (Query field : fields) {
			Object actual = fieldValue(object, field.fieldName);
			if (field.value != null && !field.value.equals(actual)) {
				return false;
			}
		}
		return true;
	}

	private static Object fieldValue(Object object, String name) {
		for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				return ObjectContainer.valueOf(object, field);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
