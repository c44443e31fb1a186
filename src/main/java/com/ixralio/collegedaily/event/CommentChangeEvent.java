/*
 * Event type with no data, so only its class carries meaning.
 */
package com.ixralio.collegedaily.event;

public class CommentChangeEvent {
}
