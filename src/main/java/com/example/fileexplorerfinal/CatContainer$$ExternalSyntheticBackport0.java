/*
 * Empty final class with no members or behavior.
 */
package com.example.fileexplorerfinal;

public final class CatContainer$$ExternalSyntheticBackport0 {
}
