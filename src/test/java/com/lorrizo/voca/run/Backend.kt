package com.lorrizo.voca.run

import com.lorrizo.request.NetConfig
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The backend's replacement (stubs/server/server.py) on a free loopback port, for the runs and
 * tests. The app is pointed at it through the system property that NetConfig reads.
 */
class Backend private constructor(private val process: Process, val url: String) {
    private val lines = CopyOnWriteArrayList<String>()

    /** The SMS code that the server printed for [phone], waiting for it up to 10 s. */
    fun smsCodeFor(phone: String): String {
        val deadline = System.currentTimeMillis() + 10_000
        val prefix = "SMS code for $phone: "
        while (System.currentTimeMillis() < deadline) {
            lines.lastOrNull { it.startsWith(prefix) }?.let { return it.removePrefix(prefix).trim() }
            Thread.sleep(20)
        }
        error("no SMS code printed for $phone")
    }

    /** The lines the server printed that start with [prefix], oldest first. */
    fun said(prefix: String) = lines.filter { it.startsWith(prefix) }

    /** Asks the server with [headers], POSTing [body] as JSON if there is one; the answer's data, which must be a success. */
    fun ask(path: String, body: JSONObject?, headers: Map<String, String> = emptyMap()): JSONObject {
        val c = URL(url + path).openConnection() as HttpURLConnection
        headers.forEach(c::setRequestProperty)
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val reply = JSONObject(c.inputStream.bufferedReader().readText())
        check(reply.getInt("result") == 0) { reply.toString() }
        return reply.getJSONObject("data")
    }

    fun stop() {
        process.destroy()
        process.waitFor(5, TimeUnit.SECONDS)
    }

    companion object {
        /** [minVersion]: the server's --min-version (-Dvoca.minVersion), below which the app must update. */
        fun start(minVersion: String? = System.getProperty("voca.minVersion")): Backend {
            val top = generateSequence(File("").absoluteFile) { it.parentFile }
                .first { File(it, "stubs/server/server.py").isFile }
            val options = if (minVersion == null) emptyList() else listOf("--min-version", minVersion)
            val process = ProcessBuilder(listOf("python3", "stubs/server/server.py", "--port", "0") + options)
                .directory(top).redirectErrorStream(true).start()
            val reader = process.inputStream.bufferedReader()
            val first = reader.readLine() ?: error("the backend's replacement did not start")
            val url = Regex("https?://\\S+").find(first)?.value ?: error("no URL in: $first")
            val backend = Backend(process, url)
            // stop() closes the stream under this reader: the reading ends there, its IOException is no crash
            // (uncaught, it would reach the crash handler that Bugly installs, which ends the JVM).
            Thread { runCatching { reader.forEachLine { backend.lines += it } } }.apply { isDaemon = true }.start()
            System.setProperty(NetConfig.BASE_URL_PROPERTY, url)
            return backend
        }
    }
}
