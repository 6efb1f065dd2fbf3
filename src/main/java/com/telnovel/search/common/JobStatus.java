/*
 * Two states a job can report: RUNNING or STOPED.
 */
package com.telnovel.search.common;

public enum JobStatus
{
	RUNNING,STOPED;
}
