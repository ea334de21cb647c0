/*
 * Receives named child objects; XmlWriter writes each as a nested element.
 */
package com.dorralio;

public interface ChildWriter {
	public void writeChild( String name, XmlWritable object );
}
