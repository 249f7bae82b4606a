package com.db4o;

import com.db4o.query.Query;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for db4o's object container: keeps the stored objects in memory, by identity, and
 * writes them all to its file, one JSON line an object, on each commit. Opening the file
 * reads them back.
 */
public class ObjectContainer {

	private final File file;
	private final List<Object> objects = new ArrayList<Object>();
	private final Gson gson = new Gson();

	ObjectContainer(String fileName) {
		file = new File(fileName);
		// Unlike db4o, which creates the file on open, a missing file is first written here by
		// commit.
		if (!file.exists()) {
			return;
		}
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				JsonObject entry = JsonParser.parseString(line).getAsJsonObject();
				objects.add(gson.fromJson(entry.get("object"), Class.forName(entry.get("class").getAsString())));
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
	}

	/**
	 * Adds the object; storing one that is already held only keeps its new field values.
	 */
	public void store(Object object) {
		if (indexOf(object) < 0) {
			objects.add(object);
		}
	}

	public void delete(Object object) {
		int index = indexOf(object);
		if (index >= 0) {
			objects.remove(index);
		}
	}

	/**
	 * Rewrites the whole file from memory, so stores and deletes reach disk only through this
	 * call.
	 */
	public void commit() {
		StringBuilder lines = new StringBuilder();
		for (Object object : objects) {
			JsonObject entry = new JsonObject();
			entry.addProperty("class", object.getClass().getName());
			entry.add("object", gson.toJsonTree(object));
			lines.append(entry).append('\n');
		}
		try {
			Files.write(file.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + file, e);
		}
	}

	public Query query() {
		return new Query(this);
	}

	public <T> ObjectSet<T> query(Class<T> type) {
		Query query = query();
		query.constrain(type);
		return query.execute();
	}

	/**
	 * The objects of the example's class whose fields equal each field of the example that is
	 * not null, zero or false.
	 */
	public <T> ObjectSet<T> queryByExample(T example) {
		Query query = query();
		query.constrain(example.getClass());
		for (Class<?> type = example.getClass(); type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
					continue;
				}
				Object value = valueOf(example, field);
				if (value != null && !value.equals(Boolean.FALSE)
						&& !(value instanceof Number && ((Number) value).doubleValue() == 0)) {
					query.descend(field.getName()).constrain(value);
				}
			}
		}
		return query.execute();
	}

	/**
	 * A copy of the stored objects, so callers may delete while they walk a result.
	 */
	public List<Object> objects() {
		return new ArrayList<Object>(objects);
	}

	public static Object valueOf(Object object, Field field) {
		try {
			field.setAccessible(true);
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private int indexOf(Object object) {
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) == object) {
				return i;
			}
		}
		return -1;
	}
}
