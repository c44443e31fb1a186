/*
 * Empty marker type; a receiver matches on its class alone.
 */
package com.ixralio.collegedaily.event;

public class DeleteCommentEvent {
}
