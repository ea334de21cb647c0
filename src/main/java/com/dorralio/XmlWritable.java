package com.dorralio;

/**
 * An object that writes its attributes first and then its children. XmlWriter depends on that
 * order.
 */
public interface XmlWritable {
	
	/** Write all attributes of this class.
	 * @param out Xml writer instance.
	 */
	public abstract void writeAttributes( AttributeWriter out );

	/**
	 * Copy children of this node to the output.
	 * @param children Output data structure.
	 */
	public abstract void writeChildren( ChildWriter children );

}
