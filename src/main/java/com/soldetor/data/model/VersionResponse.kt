package com.soldetor.data.model

import java.io.Serializable

/** The version check answers with no field the app reads; a failed call is what counts. */
class VersionResponse : Serializable
