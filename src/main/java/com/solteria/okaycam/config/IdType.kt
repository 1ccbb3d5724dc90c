/*
 * Lists the two kinds of identity document, passport and ID, as a fixed set.
 */
package com.solteria.okaycam.config

enum class IdType {
    PASSPORT,
    ID
}
