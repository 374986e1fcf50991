// Stand-in for the maker's beans library, which can't be had here.
package com.raltafen.clm.beans;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's beans library (not available): writes a bean's properties as an
 * indented tree, for the logs.
 */
public class BeanConverter {

	/**
	 * STRICT : une propriété illisible est une erreur ; COOL : elle est passée.
	 */
	public enum Policy {
		STRICT, COOL
	}

	private static final int MAX_DEPTH = 12;

	private Policy policy = Policy.STRICT;

	private final Map<Class<?>, PropertyEditor> editors = new LinkedHashMap<>();

	public void setPolicy(Policy policy) {
		this.policy = policy;
	}

	/**
	 * Les valeurs de ce type (ou d'un sous-type) sont écrites par l'éditeur.
	 */
	public void registerCustomEditor(Class<?> type, PropertyEditor editor) {
		editors.put(type, editor);
	}

	public String getMetadataAsTree(Object bean) {
		StringBuilder tree = new StringBuilder();
		write(tree, bean == null ? "null" : bean.getClass().getSimpleName(), bean, 0);
		return tree.toString();
	}

	private void write(StringBuilder tree, String name, Object value, int depth) {
		tree.append("  ".repeat(depth)).append(name);
		String text = asText(value);
		if (text != null || depth >= MAX_DEPTH) {
			tree.append(" = ").append(text).append('\n');
			return;
		}
		tree.append('\n');
		if (value instanceof Collection<?> collection) {
			int index = 0;
			for (Object element : collection) {
				write(tree, "[" + index++ + "]", element, depth + 1);
			}
			return;
		}
		for (PropertyDescriptor property : properties(value.getClass())) {
			if (property.getReadMethod() == null || "class".equals(property.getName())) {
				continue;
			}
			try {
				write(tree, property.getName(), property.getReadMethod().invoke(value), depth + 1);
			} catch (ReflectiveOperationException | RuntimeException e) {
				if (policy != Policy.COOL) {
					throw new IllegalStateException("Propriété illisible : " + property.getName(), e);
				}
			}
		}
	}

	/**
	 * La valeur écrite telle quelle, ou null quand il faut descendre dans ses propriétés.
	 */
	private String asText(Object value) {
		if (value == null) {
			return "null";
		}
		for (Map.Entry<Class<?>, PropertyEditor> entry : editors.entrySet()) {
			if (entry.getKey().isInstance(value)) {
				entry.getValue().setValue(value);
				return entry.getValue().getAsText();
			}
		}
		if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
				|| value instanceof Character || value instanceof Enum<?> || value.getClass().getName().startsWith("java.")
						&& !(value instanceof Collection<?>)) {
			return String.valueOf(value);
		}
		return null;
	}

	private static PropertyDescriptor[] properties(Class<?> type) {
		try {
			BeanInfo info = Introspector.getBeanInfo(type);
			return info.getPropertyDescriptors();
		} catch (IntrospectionException e) {
			return new PropertyDescriptor[0];
		}
	}
}
