/*
 * Static logger that forwards messages to one shared LogSink, filtered by a global threshold. Each
 * method has a fixed importance from 0 (verbose) to 4 (error and exceptions). A method forwards
 * only when the threshold is at or below its importance and a sink is set, so nothing is logged
 * until setSink is called.
 */
package com.dorralio;

public class Log2 {
	/**
	 * Threshold, by default 1, which drops verbose output. For example, 3 passes warn and error
	 * but not info, and 5 or above silences everything.
	 */
	private static int level = 1;
	private static LogSink sink = null;
	
	static public void setLevel( int level ) {
		Log2.level = level;
	}
	
	static public void setSink( LogSink sink ) {
		Log2.sink = sink;
	}
	
	static public void verbose( String text ) {
		if( level<=0 && sink!=null ) sink.log( 0, text );
	}
	
	static public void verboseValue( String text, float value ) {
		if( level<=0 && sink!=null ) sink.logValue( 0, text, value );
	}

	static public void verboseValues( String text, float value1, float value2 ) {
		if( level<=0 && sink!=null ) sink.logValues( 0, text, value1, value2 );
	}

	/**
	 * Shares the error importance, so it passes whenever error does.
	 */
	static public void logException( String text, Exception e ) {
		if( level<=4 && sink!=null ) sink.logError( text, e );
	}
	
	static public void debug( String text ) {
		if( level<=1 && sink!=null ) sink.log( 1, text );
	}
	
	static public void debugValue( String text, float value ) {
		if( level<=1 && sink!=null ) sink.logValue( 1, text, value );
	}

	static public void debugValues( String text, float value1, float value2 ) {
		if( level<=1 && sink!=null ) sink.logValues( 1, text, value1, value2 );
	}

	static public void info( String text ) {
		if( level<=2 && sink!=null ) sink.log( 2, text );
	}
	
	static public void infoValue( String text, float value ) {
		if( level<=2 && sink!=null ) sink.logValue( 2, text, value );
	}

	static public void infoValues( String text, float value1, float value2 ) {
		if( level<=2 && sink!=null ) sink.logValues( 2, text, value1, value2 );
	}

	static public void warn( String text ) {
		if( level<=3 && sink!=null ) sink.log( 3, text );
	}
	
	static public void errorValue( String text, float value ) {
		if( level<=4 && sink!=null ) sink.logValue( 4, text, value );
	}
	
	static public void error( String text ) {
		if( level<=4 && sink!=null ) sink.log( 4, text );
	}
}
