/*
 * Holds a URL together with its content-disposition and MIME type strings.
 */
package com.jalmetra.lifepoints.data.model.surveys

data class DownloadUrlInfo(
    val url:String,
    val contentDisposition:String,
    val mimeType:String
)
