/*
 * Receives Log2 output with importance 0 to 4; logError carries exceptions without an importance.
 */
package com.dorralio;

public interface LogSink {
	public void log( int importance, String text );
	public void logValue( int importance, String text, float value );
	public void logValues( int importance, String text, float value1, float value2 );
	public void logError( String text, Exception e );
}
