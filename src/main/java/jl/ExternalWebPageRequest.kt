package jl

/** The address of the web page to fetch. */
data class ExternalWebPageRequest(val url: String)
