/*
 * Names two diagram kinds, KLine and TraceUnit, carrying no data.
 */
package com.brilaria.core;

public enum DiagramType {
	KLine,
	TraceUnit
}
