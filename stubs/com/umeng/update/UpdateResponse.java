// Stand-in for Umeng's UpdateResponse (update agent), which no registry serves; written from this app's callers,
// which only name the type.
package com.umeng.update;

/** Details of a found update. The stand-in never finds one, so it never makes one. */
public class UpdateResponse {
}
