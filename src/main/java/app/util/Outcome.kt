/*
 * Declares an empty generic interface Outcome<T>, so implementers gain no members.
 */
package app.util

interface Outcome<T>
