/*
 * Declares an empty final class; it has no fields or methods.
 */
package com.lorrizo.voca;

public final class R$style {
}
