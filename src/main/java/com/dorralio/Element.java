package com.dorralio;

/**
 * Interface for any data element that can be mapped to an Xml file.
 */
public interface Element {
	/**
	 * Set an attribute's value by its string key.
	 * @param attribute Name of the attribute.
	 * @param value Value of the attribute.
	 */
	public void setAttribute( String attribute, String value );
	
	/**
	 * Return the child element for a tag name.
	 * @param tag Tag name.
	 * @return Element if decoding should proceed or NULL when the tag is unsupported.
	 */
	public Element getChild( String tag );
}
