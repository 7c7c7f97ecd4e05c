/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.mivaro.snadlib.utils.permision;

public class PermissionGroup {
}
