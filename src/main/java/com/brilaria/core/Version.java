/*
 * Holds version details as public strings: version, description, package name, URL and MD5.
 */
package com.brilaria.core;

public class Version {
	public String version;
	public String description;
	public String packageName;
	public String url;
	public String md5;
}
