/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorrizo.voca;

public final class R$array {
}
