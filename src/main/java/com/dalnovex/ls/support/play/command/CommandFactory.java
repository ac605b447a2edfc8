/*
 * Maps message codes to one shared command instance each, and runs a command by posting it on the
 * activity's playHandler. Each key comes from the command's MSG(); if two codes were equal, the
 * later put would replace the earlier command.
 */
package com.dalnovex.ls.support.play.command;

import com.dalnovex.ls.support.play.controller.PlayController;

import java.util.HashMap;
import java.util.Map;

public class CommandFactory {

	PlayController controller;

	Map commands = new HashMap();

	public CommandFactory(PlayController controller) {
		this.controller = controller;
		commands.put(DestoryCommand.MSG(),
				new DestoryCommand(controller));
		commands.put(FirstPlayCommand.MSG(),
				new FirstPlayCommand(controller));
		commands.put(PauseCommand.MSG(),
				new PauseCommand(controller));
		commands.put(PlayVideoCommand.MSG(),
				new PlayVideoCommand(controller));
		commands.put(PortaitScreenChangeCommand.MSG(),
				new PortaitScreenChangeCommand(controller));
		commands.put(ResumeCommand.MSG(),
				new ResumeCommand(controller));
		commands.put(StopCommand.MSG(),
				new StopCommand(controller));
		commands.put(TogglePlayCommand.MSG(),
				new TogglePlayCommand(controller));
		commands.put(ChangeVideoCommand.MSG(),
				new ChangeVideoCommand(controller));
		commands.put(CompletionCommand.MSG(), new CompletionCommand(
				controller));
	}

	/**
	 * params[0] picks the command and the optional params[1] is its follow-up message. No params,
	 * -1 or an unknown code do nothing. Instances are shared, so executing the same code twice
	 * before it runs leaves only the later follow-up.
	 */
	public void execute(int... params) {
		int msg = -1;
		if (params.length > 0) {
			msg = params[0];
		}
		if (msg != -1) {
			AbstractCommand command = (AbstractCommand) commands.get(msg);
			if (null == command) {
				return;
			}
			command.release();
			if (params.length > 1) {
		        command.setAfterMessage(params[1]);			 
			}
			if (null!= command&&null!= controller&&null!= controller.activity&&null!= controller.activity.playHandler) {
				controller.activity.playHandler.postDelayed(command, 0);
			}
		}
	}
}
