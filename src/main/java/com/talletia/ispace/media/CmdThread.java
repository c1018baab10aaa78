/*
 * Starts a BaseCmd on a background thread, and each excute call starts another thread.
 */
package com.talletia.ispace.media;

import com.talletia.ispace.media.cmd.BaseCmd;

public class CmdThread {
	
	private BaseCmd baseCmd;

	public CmdThread(BaseCmd baseCmd) {

		this.baseCmd = baseCmd;
	}
	
	public void excute(){
		
		new Thread(baseCmd).start();
	}
}
