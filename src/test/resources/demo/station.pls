[playlist]
NumberOfEntries=1
File1=http://127.0.0.1:18765/live.mp3
Title1=Local Live Radio
Length1=-1
Version=2
