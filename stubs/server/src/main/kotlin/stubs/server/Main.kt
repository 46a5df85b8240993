package stubs.server

/** Starts the stand-in server on the given port (first argument, 8080 when absent) until killed. */
fun main(args: Array<String>) {
    val server = StubServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Stub API server at ${server.url}")
    Thread.currentThread().join()
}
