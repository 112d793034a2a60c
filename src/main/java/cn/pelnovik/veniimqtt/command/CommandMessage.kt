/*
 * Mutable holder for one command: nullable text fields plus an integer id that starts at 0. Each
 * non-empty constructor sets from, type and id, and at most one of to_name or content. The fields
 * from_name, frequency_type and frequency are set only through their properties.
 */
package cn.pelnovik.veniimqtt.command

class CommandMessage {
    var from: String? = null
    var from_name: String? = null
    var to_name: String? = null
    var type: String? = null
    var id = 0
    var content: String? = null

    var frequency_type: String? = null
    var frequency: String? = null


    constructor()

    override fun toString(): String {
        return "CommandMessage(from=$from, from_name=$from_name, to_name=$to_name, type=$type, id=$id, frequency_type=$frequency_type, frequency=$frequency, content=$content)"
    }

    constructor(from: String, type: String, id: Int) {
        this.from = from
        this.type = type
        this.id = id
    }

    /**
     * Has the same arity as the content constructor below; Kotlin picks between them by where the
     * Int sits, fourth here and third there.
     */
    constructor(from: String, to_name: String, type: String, id: Int) {
        this.from = from
        this.to_name = to_name
        this.type = type
        this.id = id
    }

    constructor(from: String, type: String, id: Int, content: String) {
        this.from = from
        this.type = type
        this.id = id
        this.content = content
    }


}
