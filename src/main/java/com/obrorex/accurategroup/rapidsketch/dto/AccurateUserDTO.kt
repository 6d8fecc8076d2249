/*
 * Carries a user name and password together as one immutable value.
 */
package com.obrorex.accurategroup.rapidsketch.dto

data class AccurateUserDTO(
    val strUserName: String,
    val strPassword: String
)
