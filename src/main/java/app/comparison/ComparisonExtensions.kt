/*
 * Declares an open class that adds nothing and inherits every member of ComparisonHelpers.
 */
package app.comparison

open class ComparisonExtensions : ComparisonHelpers()
