/*
 * Two commands a job can be given: START or STOP.
 */
package com.telnovel.search.common;

public enum JobAction
{
	START,STOP;
}
