/*
 * Receives an element's named attributes; XmlWriter appends each into the open start tag.
 */
package com.dorralio;

public interface AttributeWriter {
	public void writeFlag( String name );
	public void writeFloat( String name, float value );
	public void writeInt( String name, int value );
	public void writeString( String name, String value );
}
