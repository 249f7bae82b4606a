package com.db4o;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for db4o's query result: the matching objects as a list.
 */
public class ObjectSet<T> extends ArrayList<T> {

	public ObjectSet(List<T> objects) {
		super(objects);
	}
}
