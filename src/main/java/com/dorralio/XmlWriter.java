/*
 * Builds an XML document as text in a StringBuilder, which XmlCodec.encode reads after writing the
 * root. writeChild opens a tag, lets the item add its attributes and then its children through
 * this same writer, and closes the tag. tagOpen records that the current start tag still lacks its
 * '>'.
 */
package com.dorralio;

final class XmlWriter implements AttributeWriter, ChildWriter {
	final StringBuilder out = new StringBuilder(4096);
	private int depth;
	private boolean tagOpen;

	public XmlWriter() {
		out.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
		depth = 0;
		tagOpen = false;
	}

	@Override
	public void writeFlag( String name ) {
		out.append( ' ' );
		out.append( name );
	}
	
	@Override
	public void writeFloat( String name, float value ) {
		out.append( ' ' ).append( name ).append( "=\"" ).append( value ).append( '"' );
	}
	
	@Override
	public void writeInt( String name, int value ) {
		out.append( ' ' ).append( name ).append( "=\"" ).append( value ).append( '"' );
	}
	
	@Override
	public void writeChild( String name, XmlWritable item ) {
		if( item!=null ) {
			// Writing a child first ends the parent's start tag with '>', so attributes must come
			// before children. The parent then gets a closing tag rather than ' />'.
			if( tagOpen ) out.append( ">\n" );
			depth++;
			tagOpen = true;
			out.append( "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t".substring( 0, depth-1 ) ).append( '<' ).append( name );
			
			item.writeAttributes( this );
			item.writeChildren( this );
			
			if( tagOpen ) {
				out.append( " />\n" );
			} else {
				out.append( "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t".substring( 0, depth-1 ) ).append( "</" ).append( name ).append( ">\n" );
			}
			
			depth--;
			tagOpen = false;
		}
	}

	@Override
	public void writeString( String name, String value ) {
		if( value!=null ) {
			out.append( ' ' ).append( name ).append( "=\"" ).append( XmlCodec.escape( value ) ).append( '"' );
		}
	}
}
