<?xml version="1.0" encoding="UTF-8"?>
<brinofen_api>
	<profile>
		<log_handlers>console|file</log_handlers>
		<security_level_1>MD5SignService</security_level_1>
		<security_level_2>CASignService</security_level_2>
		<!-- key store passwords used when the merchant profile sets no store_password -->
		<store_password>12345678</store_password>
		<https_store_password>123456</https_store_password>
	</profile>
</brinofen_api>
