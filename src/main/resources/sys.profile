<?xml version="1.0" encoding="UTF-8"?>
<brinofen_api>
	<profile>
		<log_handlers>console|file</log_handlers>
		<security_level_1>MD5SignService</security_level_1>
		<security_level_2>CASignService</security_level_2>
	</profile>
</brinofen_api>
