/*
 * Declares CategoryDao as an interface with no members of its own.
 */
package app.note.db

interface CategoryDao
