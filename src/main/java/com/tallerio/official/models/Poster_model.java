/*
 * Declares an empty model class with no fields or methods.
 */
package com.tallerio.official.models;

public class Poster_model {
}
