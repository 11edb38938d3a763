package com.filter.easylut.a;

/**
 * Stands in for the renamed easyLUT library's filter type (hu.don.easylut.filter.Filter), which is
 * not served. The editor only passes it through FilterApplyCallback; nothing calls a member.
 */
public class c {
}
