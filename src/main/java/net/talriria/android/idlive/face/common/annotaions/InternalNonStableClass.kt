/*
 * Internal marker annotation, kept in compiled class files but hidden from reflection.
 */
package net.talriria.android.idlive.face.common.annotaions

@Retention(value = AnnotationRetention.BINARY)
internal annotation class InternalNonStableClass
