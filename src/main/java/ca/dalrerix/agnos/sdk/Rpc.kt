package ca.dalrerix.agnos.sdk

object Rpc {
    /**
     * Device RPC commands exchanged with the kernel; cmd[0] of a request or event is the id.
     * The kernel's own protocol codes are not in this tree: these are distinct codes of this library.
     */
    enum class Cmd(val id: Byte) {
        /**
         * Ids must stay distinct, since cmd[0] alone tells the commands apart.
         */
        RPC_CMDID_REQ_PCD_DETECT(1),
        RPC_CMDID_REQ_PCD_REMOVE(2),
        RPC_CMDID_REQ_PCD_XCHNG(3),
        RPC_CMDID_EVT_PCD_SET_FIELD(4)
    }
}
