/*
 * Stand-in for the Facebook SDK 3.x (why: the served SDK is built on the old support library, and it signs in
 * through Facebook, a service that is not rebuilt here).
 * A Graph API object: a map of properties. Factory.create(SomeInterface.class) makes a java.lang.reflect.Proxy
 * over a map, where getFooBar() reads and setFooBar(v) writes the property "foo_bar" (a graph object set as a
 * property is kept as its map; a map read through a getter returning a GraphObject interface comes back as one).
 */
package com.facebook.model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public interface GraphObject {

	/**
	 * The same properties seen through another interface.
	 */
	<T extends GraphObject> T cast(Class<T> graphObjectClass);

	Map<String, Object> asMap();

	Object getProperty(String propertyName);

	void setProperty(String propertyName, Object propertyValue);

	final class Factory {

		private Factory() {
		}

		public static GraphObject create() {
			return create(GraphObject.class);
		}

		public static <T extends GraphObject> T create(Class<T> graphObjectClass) {
			return createWithMap(graphObjectClass, new HashMap<String, Object>());
		}

		static <T extends GraphObject> T createWithMap(Class<T> graphObjectClass, Map<String, Object> map) {
			return graphObjectClass.cast(Proxy.newProxyInstance(graphObjectClass.getClassLoader(),
					new Class<?>[] { graphObjectClass }, new MapHandler(map)));
		}

		/** fooBar -> foo_bar */
		static String propertyName(String camel) {
			StringBuilder name = new StringBuilder();
			for (int i = 0; i < camel.length(); i++) {
				char c = camel.charAt(i);
				if (Character.isUpperCase(c)) {
					if (i > 0) {
						name.append('_');
					}
					name.append(Character.toLowerCase(c));
				} else {
					name.append(c);
				}
			}
			return name.toString();
		}

		private static final class MapHandler implements InvocationHandler {
			private final Map<String, Object> map;

			MapHandler(Map<String, Object> map) {
				this.map = map;
			}

			@SuppressWarnings("unchecked")
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				String name = method.getName();
				int argCount = args == null ? 0 : args.length;
				if (method.getDeclaringClass() == Object.class) {
					if (name.equals("equals")) {
						return args[0] instanceof GraphObject && map.equals(((GraphObject) args[0]).asMap());
					}
					if (name.equals("hashCode")) {
						return map.hashCode();
					}
					return "GraphObject" + map;
				}
				if (name.equals("cast") && argCount == 1) {
					return createWithMap((Class<GraphObject>) args[0], map);
				}
				if (name.equals("asMap") && argCount == 0) {
					return map;
				}
				if (name.equals("getProperty") && argCount == 1) {
					return map.get(args[0]);
				}
				if (name.equals("setProperty") && argCount == 2) {
					map.put((String) args[0], unwrap(args[1]));
					return null;
				}
				if (name.startsWith("get") && name.length() > 3 && argCount == 0) {
					Object value = map.get(propertyName(name.substring(3)));
					if (value instanceof Map && GraphObject.class.isAssignableFrom(method.getReturnType())) {
						return createWithMap((Class<GraphObject>) method.getReturnType(), (Map<String, Object>) value);
					}
					return value;
				}
				if (name.equals("setImageUrls") && argCount == 1) {
					// OpenGraphAction's images go in its "image" property, as the SDK posts them
					map.put("image", args[0]);
					return null;
				}
				if (name.startsWith("set") && name.length() > 3 && argCount == 1) {
					map.put(propertyName(name.substring(3)), unwrap(args[0]));
					return null;
				}
				throw new UnsupportedOperationException("GraphObject: no property behind " + method);
			}

			private static Object unwrap(Object value) {
				return value instanceof GraphObject ? ((GraphObject) value).asMap() : value;
			}
		}
	}
}
