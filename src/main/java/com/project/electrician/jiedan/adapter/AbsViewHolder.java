package com.project.electrician.jiedan.adapter;

/**
 * Base of the row holders of AbsListBaseAdapter; subclasses keep the row's views.
 */
public class AbsViewHolder {
}
