package com.lorrizo.voca.run

import com.lorrizo.voca.module.guide.GuideActivity
import org.junit.Test
import java.io.File

/**
 * Starts the program under Robolectric, as a person would: VocaApp, then the launcher activity
 * (GuideActivity), against the backend's replacement. After the start and after each step it
 * prints the visible screen's texts and controls and writes a PNG of it to target/run/.
 * It starts as a new install, on the tests' base. Not a test (surefire's default names leave it
 * out): README's start command runs it, with the steps to take in -Dvoca.steps, separated by ";":
 *   tap:<text, id or description> (a touch at its centre, as a finger gives it)   tap:@<x>,<y>
 *   hold:<label>=<ms>   word:<word> (a tap on that word in a shown text)   type:<id>=<text>
 *   send:<id>=<text> (typed, then the keyboard's action key)   swipe:<label>=up|down (the finger
 *   moves up or down from the label, scrolling what is under it)   sms:<id>=<phone> (types the SMS
 *   code that the server issued for that phone)   wait:<ms>   back   allow / deny (the answer to
 *   the system's permission dialogs from then on; deny at first)
 */
class AppRun : AppTest() {
    @Test
    fun run() {
        val out = File(System.getProperty("voca.out") ?: "target/run")
        driver.launch(GuideActivity::class.java)
        driver.pass(4_000)
        show(out, 0, "start")
        val steps = (System.getProperty("voca.steps") ?: "").split(';').map { it.trim() }.filter { it.isNotEmpty() }
        steps.forEachIndexed { i, step ->
            val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (verb) {
                "tap" -> if (arg.startsWith("@")) arg.drop(1).split(',').let { driver.tapAt(it[0].toFloat(), it[1].toFloat()) }
                else driver.tap(arg)
                "hold" -> arg.split('=', limit = 2).let { driver.hold(it[0], it[1].toLong()) }
                "word" -> driver.tapWord(arg)
                "type" -> arg.split('=', limit = 2).let { driver.type(it[0], it[1]) }
                "send" -> arg.split('=', limit = 2).let { driver.send(it[0], it[1]) }
                "swipe" -> arg.split('=', limit = 2).let { driver.swipe(it[0], it[1] == "up") }
                "sms" -> arg.split('=', limit = 2).let { driver.type(it[0], backend.smsCodeFor(it[1])) }
                "wait" -> driver.pass(arg.toLong())
                "back" -> driver.back()
                "allow", "deny" -> driver.grantPermissions = verb == "allow"
                else -> error("unknown step: $step")
            }
            driver.pass(1_500)
            show(out, i + 1, step)
        }
    }

    private fun show(out: File, n: Int, step: String) {
        val png = File(out, "screen-%02d.png".format(n))
        driver.png(png)
        println("\n#### after: $step   (picture: ${png.path})\n" + driver.screenText())
    }
}
