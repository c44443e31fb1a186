/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.ixralio.collegedaily.views.datacontent;

public interface IContentViewClickListener {
}
