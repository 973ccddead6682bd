/*
 * Builds image URLs from the API base URL. Each public function fixes a kind prefix and delegates
 * to imageUrl, which derives the host, percent-encodes the modified time and joins the parts.
 */
package app.image

import android.net.Uri
import app.api.ApiClient

/**
 * Cover and icon URLs of the app's content, served by the API host under /images/<kind>-<id>.png.
 * The modified time is appended so an edited item gets a new URL (and a fresh image cache entry).
 */
object ImageUrls {

    fun getAdUrl(id: String?, modifiedTime: String?): String = imageUrl("ad", id, modifiedTime)

    fun getNewsUrl(id: String?, modifiedTime: String?): String = imageUrl("news", id, modifiedTime)

    fun projectCoverUrl(projectId: String?, modifiedTime: String?): String =
        imageUrl("project", projectId, modifiedTime)

    fun miniAppIconUrl(id: String?, modifiedTime: String?): String = imageUrl("miniapp", id, modifiedTime)

    private fun imageUrl(kind: String, id: String?, modifiedTime: String?): String {
        // A null or blank id yields an empty string rather than a URL.
        if (id.isNullOrBlank()) {
            return ""
        }
        // A trailing slash is removed first, then a trailing /api, so a base ending in x/api/ and
        // one ending in x both reduce to x.
        val host = ApiClient.baseUrl.removeSuffix("/").removeSuffix("/api")
        // A null modifiedTime gives an empty t value. Other values are percent-encoded, so
        // characters such as spaces or ':' stay inside the query.
        val version = Uri.encode(modifiedTime.orEmpty())
        return "$host/images/$kind-$id.png?t=$version"
    }
}
