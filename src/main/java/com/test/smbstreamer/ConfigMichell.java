/*
 * Empty subclass of Config that inherits everything unchanged.
 */
package com.test.smbstreamer;

public class ConfigMichell extends Config {
}
