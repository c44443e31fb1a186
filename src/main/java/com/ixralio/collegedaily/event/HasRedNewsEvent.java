/*
 * Empty marker that NotificationsActivity posts after it loads page 1.
 */
package com.ixralio.collegedaily.event;

public class HasRedNewsEvent {
}
