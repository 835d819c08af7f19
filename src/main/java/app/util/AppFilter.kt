package app.util

/** The packages the backend filters out, and whether the daily refresh of that list is on. */
object AppFilter {

    @Volatile
    var isActive: Boolean = false

    val packages: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()
}
