/*
 * Pairs a category name with its symbols; equality compares both fields.
 */
package com.obrorex.accurategroup.rapidsketch.dto

data class SymbolCategory(val name : String, val symbols : List<Symbol>){

}
