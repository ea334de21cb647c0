package com.dorralio;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Utility for en/decoding data from/to Xml streams.
 * There is no support for a DocType tag.
 */
public final class XmlCodec {
	/**
	 * Fill the structure and content of an object from an Xml stream.
	 * @param rootTag Tag name of the top-level tag in the Xml file.
	 * @param root Object to be filled with content.
	 * @param in Stream to read data from.
	 */
	public static void decode( String rootTag, Element root, InputStream in ) {
		// The whole stream is read into memory before any parsing starts.
		StringBuilder xml = new StringBuilder(4096);
		boolean valid = true;
		try {
			Reader r = new InputStreamReader( in, "UTF-8" );
			char[] block = new char[2048];
			int size;
			while( (size = r.read( block ))>=0 ) {
				// Control characters are replaced by spaces
				for( int i=0; i<size; i++ ) {
					// Newlines and tabs also become spaces, because the tag scanner below only
					// treats ' ' as whitespace.
					if( block[ i ]<' ' ) block[ i ] = ' ';
				}
				xml.append( block, 0, size );
			}
		} catch( IOException e ) {
			Log2.logException( "Xml.decode: Error reading from stream", e );
			valid = false;
		}
		try {
			in.close();
		} catch( IOException e ) {
			Log2.logException( "Xml.decode: Error closing stream", e );
			valid = false;
		}
		// A read or close failure aborts decoding before the root is touched at all.
		if( !valid ) return;
		int pos = -1;
		String xmlStr = xml.toString();
		ArrayList<Element> elementStack = new ArrayList<Element>();
		Element element = root;
		int depth = 0;
		while( true ) {
			// pos points at the last '>', so the next search starts just after it. The first pass
			// starts at 0.
			pos++;
			int tagStart = xmlStr.indexOf( '<', pos );
			if( tagStart<0 ) break;
			pos = xmlStr.indexOf( '>', tagStart+1 );
			if( pos<0 ) break;
			// Only the character right after '<' is tested, so "<?xml" and comments are skipped
			// without scanning their content.
			char c = xmlStr.charAt( tagStart+1 );
			if( c=='?' || c=='!' ) {
				// Doctype, <?xml and <! tags will be ignored! The parser is case-sensitive!
			} else {
				// Parsing quickly without any sanity checks...
				boolean closingTag = c=='/';
				tagStart += closingTag ? 1 : 0;
				int tagEnd = xmlStr.indexOf( ' ', tagStart+1 );
				// A tag without attributes ends at '>'. For a self-closing tag like "<a/>" the
				// name then includes the '/'.
				if( tagEnd<0 || tagEnd>pos ) tagEnd = pos; // no attributes
				String tag = xmlStr.substring( tagStart+1, tagEnd );
				
				if( closingTag ) {
					depth--;
					// Closing the root brings depth to 0 and leaves element unchanged, so a second
					// root-level tag is checked against rootTag again.
					if( depth>0 ) element = elementStack.remove( 0 );
				} else {
					// Only the first open tag is checked against rootTag. Mismatches at deeper
					// levels are handed to getChild.
					if( depth==0 && !tag.equals( rootTag ) ) {
						Log2.error( "Xml.decode: Wrong file content '"+tag+"'! Expected: '"+rootTag+"'" );
						return;
					}

					Element child = null;
					if( depth>0 ) {
						// Tags below an ignored element are ignored as well
						if( element!=null ) {
							child = element.getChild( tag );
							if( child==null ) {
								Log2.error( "Xml.decode: Class '"+element.getClass().getName()+"' doesn't support subitem '"+tag+"'. Tag will be ignored." );
							}
						}
						// The parent is pushed even when child is null, so the matching close tag
						// pops back to the right element.
						elementStack.add( 0, element );
						element = child;
					}
					depth++;
					
					int t = tagStart+1+tag.length();
					while( xmlStr.charAt( t )==' ' ) t++;
					// The '/' of a self-closing tag ends the attributes like '>' does.
					while( t!=pos && xmlStr.charAt( t )!='>' && xmlStr.charAt( t )!='/' ) {
						int attStart;
						int attEnd;
						int next;
						if( xmlStr.charAt( t )=='"' ) {
							// Quoted attribute name
							attStart = t+1;
							attEnd = xmlStr.indexOf( '"', attStart );
							next = attEnd+1;
						} else {
							attStart = t;
							// If no ' ' follows, indexOf returns -1 and maxEnd becomes -1, so the
							// attEnd check below ends attribute parsing.
							int maxEnd = Math.min( xmlStr.indexOf( ' ', attStart ), xmlStr.indexOf( '>', attStart ) );
							attEnd = xmlStr.indexOf( '=', attStart );
							if( attEnd<0 || attEnd>=maxEnd ) attEnd = maxEnd;
							next = attEnd;
						}
						if( attEnd<0 || attEnd>pos ) break;
						String attribute = xmlStr.substring( attStart, attEnd );
						
						// Attribute found, skip whitespaces if present
						t = next;
						while( xmlStr.charAt( t )==' ' ) t++;
						// An attribute without '=' is a flag and gets an empty string as its
						// value.
						if( xmlStr.charAt( t )!='=' ) {
							if( element!=null ) {
								// No value given, pass an empty one
								try {
									element.setAttribute( attribute, "" );
								} catch( IllegalArgumentException e ) {
									Log2.logException( "Xml.decode: Empty value for attribute '"+attribute+"' in class "+element.getClass().getName(), e );
								} catch( StringIndexOutOfBoundsException e ) {
									Log2.logException( "Xml.decode: Empty value for attribute '"+attribute+"' in class "+element.getClass().getName(), e );
								}
							}
						} else {
							t++;
							attStart = xmlStr.indexOf( '"', t );
							if( attStart<0 || attStart>pos ) break;
							attEnd = xmlStr.indexOf( '"', attStart+1 );
							if( attEnd<0 || attEnd>pos ) break;

							if( element!=null ) {
								// Attribute value found
								String value = xmlStr.substring( attStart+1, attEnd );
								try {
									// Values are unescaped only when they contain '&', to avoid
									// the replace chain in the common case.
									if( value.indexOf( '&' )>=0 ) {
										element.setAttribute( attribute, unescape( value ) );
									} else {
										// default case, no &-sequences
										element.setAttribute( attribute, value );
									}
								} catch( IllegalArgumentException e ) {
									Log2.logException( "Xml.decode: Wrong value '"+value+"' for attribute '"+attribute+"' in class "+element.getClass().getName(), e );
								} catch( StringIndexOutOfBoundsException e ) {
									Log2.logException( "Xml.decode: Wrong value '"+value+"' for attribute '"+attribute+"' in class "+element.getClass().getName(), e );
								}
							}
							
							t = attEnd+1;
							while( xmlStr.charAt( t )==' ' ) t++;
						}
					}

					// Self-closing tag? (XML)
					if( xmlStr.charAt( pos-1 )=='/' ) {
						depth--;
						if( depth>0 ) element = elementStack.remove( 0 );
					}
				}
			}
		}
	}
	
	/**
	 * Encode (write) an object and its children to a byte stream.
	 * @param rootTag Tag name of the top-level object tag.
	 * @param root Top-level object.
	 * @param out Stream for writing data.
	 */
	public static void encode( String rootTag, XmlWritable root, OutputStream out ) {
		XmlWriter writer = new XmlWriter();
		writer.writeChild( rootTag, root );
		try {
			// The document is built completely in memory, then written as UTF-8. The stream is
			// closed even when it was passed in from outside.
			out.write( writer.out.toString().getBytes( "UTF-8" ) );
		} catch( IOException e ) {
			Log2.logException( "Xml.encode: Error writing to stream", e );
		}
		try {
			out.close();
		} catch( IOException e ) {
			Log2.logException( "Xml.encode: Error closing stream", e );
		}
	}
	
	/**
	 * '&' must be replaced first, or the '&' in the entities added later would be escaped again.
	 * Newlines and tabs become character references, as decode turns them into spaces.
	 */
	final static String escape( String input ) {
		return input.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "'", "&apos;" ).replace( "\"", "&quot;" ).replace( "\n", "&#10;" ).replace( "\t", "&#9;" );
	}
	
	private final static String unescape( String input ) {
		// "&amp;" is restored last, so "&amp;lt;" decodes to "&lt;" and not to "<".
		return input.replace( "&#9;", "\t" ).replace( "&#10;", "\n" ).replace( "&quot;", "\"" ).replace( "&apos;", "'" ).replace( "&gt;", ">" ).replace( "&lt;", "<" ).replace( "&amp;", "&" );
	}
}
