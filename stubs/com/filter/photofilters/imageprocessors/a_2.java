package com.filter.photofilters.imageprocessors;

/**
 * Stands in for the renamed photofilters library's filter type (imageprocessors.Filter), which is
 * not served. The editor only passes it through FilterApplyCallback; nothing calls a member.
 */
public class a_2 {
}
