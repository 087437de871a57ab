/*
 * Unchecked exception for SVG parsing failures; its constructors pass the message and cause to
 * RuntimeException.
 */
package com.google.android.apps.primer.util.svg;

public class SVGParseException extends RuntimeException {

public SVGParseException(String message) {
	super(message);
}

public SVGParseException(String message, Throwable cause) {
	super(message, cause);
}

public SVGParseException(Throwable cause) {
	super(cause);
}
}
