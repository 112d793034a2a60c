package com.jalrorel.baseconfig.net

/**
 * The API version, sent as the `{version}` segment of every `/api/app/{version}/...` path.
 */
object ApiConfig {
    const val authToken = "v1"
}
