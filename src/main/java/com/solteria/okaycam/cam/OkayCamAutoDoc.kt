/*
 * Declares an empty class with no members or behavior.
 */
package com.solteria.okaycam.cam

class OkayCamAutoDoc
