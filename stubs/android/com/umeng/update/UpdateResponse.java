// Stand-in for Umeng's UpdateResponse (outside library): the update info handed to the listener;
// the app only passes it on.
package com.umeng.update;

public class UpdateResponse {
}
