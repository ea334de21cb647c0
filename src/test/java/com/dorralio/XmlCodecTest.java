/*
 * Runs XmlCodec.decode on small documents into a recording Node, then checks the attribute calls
 * and child creations the decoding caused. Node answers only for "Child" tags, so the tests also
 * show how the decoder treats tags the element rejects.
 */
package com.dorralio;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class XmlCodecTest {

	/** Records the attributes it is given; supports only "Child" children. */
	static class Node implements Element {
		final List<String> values = new ArrayList<String>();
		final List<Node> children = new ArrayList<Node>();

		@Override
		public void setAttribute( String attribute, String value ) {
			// Recorded in call order as "name=value", so the list's toString shows both order and
			// values.
			values.add( attribute+"="+value );
		}

		@Override
		public Element getChild( String tag ) {
			// Returning null for any other tag makes the decoder skip that tag together with
			// everything inside it.
			if( !tag.equals( "Child" ) ) return null;
			Node child = new Node();
			children.add( child );
			return child;
		}
	}

	private static Node decode( String root, String xml ) {
		Node node = new Node();
		XmlCodec.decode( root, node, new ByteArrayInputStream( xml.getBytes( StandardCharsets.UTF_8 ) ) );
		return node;
	}

	@Test
	public void decodesNestingEntitiesAndFlagsAndSkipsUnknownTags() {
		Node root = decode( "Root", "<?xml version=\"1.0\"?>\n<Root name=\"a &amp; b\" locked>\n"
				+"\t<Unknown x=\"1\"><Child y=\"lost\"/></Unknown>\n<Child y=\"2\"></Child>\n</Root>" );
		// &amp; becomes &, and the bare attribute locked arrives with an empty value.
		assertEquals( "[name=a & b, locked=]", root.values.toString() );
		// Only the direct Child counts; the one nested inside Unknown was skipped along with its
		// parent.
		assertEquals( 1, root.children.size() );
		assertEquals( "[y=2]", root.children.get( 0 ).values.toString() );
	}

	@Test
	public void selfClosingTagsSetNoSlashAttribute() {
		Node root = decode( "Root", "<Root><Child y=\"1\"/><Child z=\"2\" /></Root>" );
		// The slash ends the tag whether or not a space comes before it, and adds no attribute of
		// its own.
		assertEquals( "[y=1]", root.children.get( 0 ).values.toString() );
		assertEquals( "[z=2]", root.children.get( 1 ).values.toString() );
	}

	@Test
	public void wrongRootTagLeavesTheElementUntouched() {
		Node root = decode( "Room", "<Project name=\"x\"/>" );
		assertEquals( 0, root.values.size() );
	}
}
